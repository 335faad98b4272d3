/*
 * Lists the seven editor tools as plain enum constants with no data.
 */
package app.editor2;

public enum EditTool {
   SHAPE,
   TEXT,
   ERASER,
   FILTER,
   EMOJI,
   STICKER,
   CROP;
}
