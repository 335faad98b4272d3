package xmltojson;

import java.util.ArrayList;

/**
 * Represents a single tag of the xml document with all it's properties and children
 */
public final class XmlNode
{

    /**
     * Slash-joined path from the root, e.g. "/a/b". Config maps are keyed by this path.
     */
    public String path;
    public ArrayList<XmlNode> children = new ArrayList<>();
    public String tag;
    public String content;

    public XmlNode(String path, String tag)
    {
        this.path = path;
        this.tag = tag;
    }

    /**
     * Stores content only if it has a character other than a space or '\n'. For example, "\n  " is
     * dropped but "\t" is kept. Blank input leaves any earlier content in place.
     */
    public final void setContent(String content)
    {
        int i;
        boolean hasContent = false;

        // there's probably a nicer way to do this
        int len;
        if (content != null)
        {
            len = content.length();
        }
        else
        {
            // Null content counts as blank and is ignored.
            len = 0;
        }

        for (i = 0; i < len; i++)
        {
            char c = content.charAt(i);

            // if there's any character that is not
            // a space or a newline character, we can
            // safely say that there is valuable information
            // in this content
            if (c != ' ' && c != '\n')
            {
                hasContent = true;
                break;
            }
        }

        // discard garbage content
        if (hasContent)
        {
            this.content = content;
        }
    }

    @Override
    public final String toString()
    {
        return "Tag: " + this.tag + ", " + this.children.size() + " children, Content: "
                + this.content;
    }
}
