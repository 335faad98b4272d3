/*
 * Mutable pair of an Item and its label, held in public fields.
 */
package app.common2;

public final class ItemLabel {
   public Item item;
   public String label;

   public ItemLabel(Item item, String label) {
      this.item = item;
      this.label = label;
   }
}
