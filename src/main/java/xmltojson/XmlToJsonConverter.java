package xmltojson;

import android.util.Log;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Does the whole conversion in the constructor. json is null if parsing fails.
 */
public final class XmlToJsonConverter
{

    public StringReader reader;
    public String encoding;
    public HashSet<String> arrayTags;
    public HashSet<Pattern> arrayPatterns = new HashSet<>();
    public HashMap<String, String> renames;
    public HashMap<String, String> contentKeys;
    public HashMap<String, Class> types;
    public HashSet<String> ignoredAttributes = new HashSet<>();
    public HashSet<String> ignoredElements;

    public JSONObject json;

    private boolean parseFailed = false;

    public XmlToJsonConverter(Config config)
    {
        JSONObject json = null;

        this.reader = config.reader;
        // The encoding is only used when no reader is set.
        this.encoding = "utf-8";
        this.arrayTags = config.arrayTags;
        this.arrayPatterns = config.arrayPatterns;
        this.renames = config.renames;
        this.contentKeys = config.contentKeys;
        this.types = config.types;
        this.ignoredAttributes = config.ignoredAttributes;
        this.ignoredElements = config.ignoredElements;

        try
        {
            // The root's path is empty, so top-level elements get paths like "/tag". All config
            // paths must use that form.
            XmlNode node = new XmlNode("", "xml");

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = null;

            factory.setNamespaceAware(false);
            parser = factory.newPullParser();

            if (reader != null)
            {
                try
                {
                    parser.setInput(reader);
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    parser.setInput(null, encoding);
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                }
            }

            int eventType = parser.getEventType();

            // Advances past any events that come before START_DOCUMENT.
            while (eventType != XmlPullParser.START_DOCUMENT)
            {
                eventType = parser.next();
            }

            parseChildren(node, parser);

            if (reader != null)
            {
                reader.close();
            }

            // The root "xml" node is not a key itself. Its children become the top-level keys.
            if (!parseFailed)
            {
                json = toJson(node);
            }

        }
        catch (XmlPullParserException | IOException e)
        {

            e.printStackTrace();
        }

        // Stays null if an XML or IO error was caught above.
        this.json = json;
    }

    /**
     * Builds a JSON object from a node. Text goes under contentKeys[path] or "content", and
     * children are grouped by tag. HashMap grouping means key order need not follow document
     * order.
     */
    public final JSONObject toJson(XmlNode node)
    {
        JSONObject json = new JSONObject();

        if (node.content != null)
        {
            String contentKey = contentKeys.get(node.path);

            if (contentKey == null)
            {
                contentKey = "content";
            }

            putTypedValue(node.path, json, contentKey, node.content);
        }

        try
        {
            // group tags in similarly named sub-arrays
            HashMap<String, ArrayList<XmlNode>> sort = new HashMap<>();

            Iterator<XmlNode> iterator = node.children.iterator();

            while (iterator.hasNext())
            {
                XmlNode child = iterator.next();
                // Siblings are grouped by tag even when they are not adjacent. For example,
                // <a/><b/><a/> gives an "a" array of two plus a "b" entry.
                ArrayList<XmlNode> sortedChild = sort.get(child.tag);

                if (sortedChild != null)
                {
                    sortedChild.add(child);
                }
                else
                {
                    sortedChild = new ArrayList<>();
                    sortedChild.add(child);

                    sort.put(child.tag, sortedChild);
                }
            }

            Iterator<ArrayList<XmlNode>> sortIterator = sort.values().iterator();

            for (; ; )
            {
                ArrayList<XmlNode> children;

                do
                {
                    if (!sortIterator.hasNext())
                    {
                        break;
                    }

                    children = sortIterator.next();

                    if (children.size() == 1)
                    {
                        boolean singleIsArray = false;
                        XmlNode child = children.get(0);
                        // arrayTags is matched against the full path, not the tag. A pattern only
                        // needs to be found somewhere in the path.
                        String tag = child.path;

                        // if it's the highest node in the map, then it has a unique
                        // path, and we might want to make it an array because of settings
                        if (arrayTags.contains(tag))
                        {
                            singleIsArray = true;
                        }
                        else
                        {
                            for (Pattern pat : arrayPatterns)
                            {
                                if (pat.matcher(tag).find())
                                {
                                    singleIsArray = true;
                                    break;
                                }
                            }
                        }

                        if (singleIsArray)
                        {
                            // if this tag is in settings, make it an array
                            JSONArray array = new JSONArray();
                            array.put(toJson(child));
                            json.put(child.tag, array);
                        }
                        else if (child.children.size() > 0)
                        {
                            // if it's still its own singular subtree with children
                            // recurse into it
                            JSONObject single = toJson(child);
                            // Attributes are children too, so an element with attributes becomes
                            // an object rather than a plain value.
                            json.put(child.tag, single);
                        }
                        else
                        {
                            // if it's a leaf node then it has a value
                            putTypedValue(child.path, json, child.tag, child.content);
                        }
                    }
                    else
                    {
                        // if there are multiple tags with the same name
                        // pack them into the array with the same name
                        JSONArray array = new JSONArray();

                        // Repeated tags always become an array, whatever the settings. Each item
                        // goes through toJson, so <a>1</a><a>2</a> gives
                        // [{"content":"1"},{"content":"2"}].
                        Iterator<XmlNode> childIterator = children.iterator();

                        while (true)
                        {
                            if (!childIterator.hasNext())
                            {
                                break;
                            }

                            XmlNode child = childIterator.next();
                            array.put(toJson(child));
                        }

                        json.put(children.get(0).tag, array);
                    }
                }
                while (true);

                return json;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached only after a JSONException.
        return null;
    }

    // this is the neat part, leaf nodes of the xml tree will be special
    // they're supposed to have a tag in the original document, either as an
    // attribute or as the content of the node
    // these are attached to our nodes when parsing them with XmlPullParser
    public final void putTypedValue(String path, JSONObject json, String tag, String content)
    {
        // The type is looked up by path. A JSONException from put is swallowed, so that key is
        // left out. For example, a Double parsed from "NaN" is rejected by put.
        try
        {
            // first, I'll check if there's a type specified for this key
            Class type = types.get(path);

            // if there isn't, the content is straightforward
            if (type == null)
            {
                if (content == null)
                {
                    // Untyped leaves without text become "".
                    content = "";
                }

                json.put(tag, content);
            }
            else
            {
                // otherwise we must attempt to resolve the content's type

                if (type == Integer.class)
                {
                    // if it's supposed to be an Integer
                    try
                    {
                        // parseInt doesn't trim input and rejects null or overflow. " 5", null and
                        // "3000000000" all give 0.
                        int i = Integer.parseInt(content);
                        json.put(tag, i);
                    }
                    // on failure, just write 0
                    catch (NumberFormatException e)
                    {
                        json.put(tag, 0);
                    }
                }
                else if (type == Long.class)
                {
                    // if it's supposed to be a Long
                    try
                    {
                        long l = Long.parseLong(content);
                        json.put(tag, l);
                    }
                    // on failure, just write 0
                    catch (NumberFormatException e)
                    {
                        json.put(tag, 0L);
                    }
                }
                else if (type == Double.class)
                {
                    // if it's supposed to be a Double
                    try
                    {
                        double d = Double.parseDouble(content);
                        json.put(tag, d);
                    }
                    // on failure, just write 0
                    catch (NumberFormatException | NullPointerException e)
                    {
                        json.put(tag, 0.0);
                    }
                }
                else if (type == Boolean.class)
                {
                    // if it's supposed to be a Boolean
                    if (content == null)
                    {
                        json.put(tag, false);
                    }
                    else if (content.equalsIgnoreCase("true"))
                    {
                        // Only "true", in any letter case, gives true. Everything else, including
                        // null, gives false.
                        json.put(tag, true);
                    }
                    else if (content.equalsIgnoreCase("false"))
                    {
                        // if it's "false" (case-insensitive)
                        // then it's false
                        json.put(tag, false);
                    }
                    else
                    {
                        // any other value is 'false'
                        json.put(tag, false);
                    }
                }
            }
        }
        catch (JSONException e) {
        }
    }

    // parse the xml document (called recursively through the xml tree)
    // and attach it to a tree in memory
    // all children of the passed node will also be processed
    public final void parseChildren(XmlNode node, XmlPullParser parser)
    {
        // Consumes events up to this element's END_TAG, recursing for each child element.
        try
        {
            while (true)
            {
                int eventType = parser.next();
                String content;

                if (eventType == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    String nodePath = node.path + "/" + tag;
                    boolean ignore;

                    // An ignored element is still parsed recursively so its subtree is consumed,
                    // but the node is never attached.
                    if (ignoredElements.contains(nodePath))
                    {
                        ignore = true;
                    }
                    else
                    {
                        ignore = false;
                    }

                    XmlNode newNode = new XmlNode(nodePath, tag);

                    if (!ignore)
                    {
                        node.children.add(newNode);
                    }

                    // find the attributes
                    int attrCount = parser.getAttributeCount();

                    for (int i = 0; i < attrCount; i++)
                    {
                        String attrTag = parser.getAttributeName(i);
                        String attrContent = parser.getAttributeValue(i);
                        // Equal to newNode.path + "/" + attrTag. Attributes become child nodes, so
                        // an attribute and a child element with the same name share one array.
                        String attrPath = node.path + "/" + newNode.tag + "/" + attrTag;

                        if (ignoredAttributes.contains(attrPath))
                        {
                            // ignored attribute? skip it
                            continue;
                        }

                        // attr tag to rename?
                        String newName = renames.get(attrPath);

                        // then rename
                        if (newName != null)
                        {
                            // Renames apply to attributes only. Element tags keep their names.
                            attrTag = newName;
                        }

                        XmlNode attrNode = new XmlNode(attrPath, attrTag);
                        // An empty or blank attribute value leaves content null, and it is later
                        // written as "".
                        attrNode.setContent(attrContent);

                        newNode.children.add(attrNode);
                    }

                    // then, go down the rabbit hole
                    parseChildren(newNode, parser);
                }
                else if (eventType == XmlPullParser.TEXT)
                {
                    // stores the content of this node
                    content = parser.getText();
                    // With mixed content, the last non-blank text wins. For example, <a>x<b/>y</a>
                    // keeps "y".
                    node.setContent(content);
                }
                // if there's no more nodes on this branch
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // return to the upper level
                    break;
                }
                // end doc == return
                else if (eventType == XmlPullParser.END_DOCUMENT)
                {
                    break;
                }
                else
                {
                    Log.i("XmlToJson", "unknown xml eventType " + eventType);
                }
            }
        }
        catch (XmlPullParserException | IOException | NullPointerException e)
        {
            // Parsing stops and the conversion is marked as failed, so json stays null.
            parseFailed = true;
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        // Returns null when the conversion failed.
        return json != null ? json.toString() : null;
    }

    /**
     * Settings for the converter class
     **/
    public static final class Config
    {

        public StringReader reader;

        // where to put array nodes in place of repeating elements
        public HashSet<String> arrayTags = new HashSet<>();
        public HashSet<Pattern> arrayPatterns = new HashSet<>();

        // attribute paths to rename, mapped to their new names
        public HashMap<String, String> renames = new HashMap<>();

        // if specified, what key to use for a text node's content
        // imagine you have <text>this is a text node</text>
        // if you rename text to content, you get "content": "this is a text node" in json
        public HashMap<String, String> contentKeys = new HashMap<>();

        // what data types the values of specified keys should be?
        // number types are supported:
        //   if value can't be parsed (e.g "text" to numeric) 0 is assigned
        public HashMap<String, Class> types = new HashMap<>();

        // specify ignoring attribute paths
        // for example, pass "physical_properties/appearance" to ignore physical property appearance. prop -> pp node -> appearance attribute
        public HashSet<String> ignoredAttributes = new HashSet<>();

        // full paths of elements to ignore
        public HashSet<String> ignoredElements = new HashSet<>();

        /**
         * Constructor
         *
         * @param reader xml text to convert
         */
        public Config(String reader)
        {
            // The constructor argument is the XML text itself, wrapped in a reader.
            this.reader = new StringReader(reader);
        }
    }
}
