/*
 * SAX handler that turns each element named objectElement (default "OI", matched ignoring case)
 * into one map. Each map holds the attributes and non-blank text of the elements nested inside,
 * keyed by their raw names. Values that repeat under the same key are joined with ";". The parser
 * must call startDocument first, because it creates tagStack. getObjects returns the maps after
 * parsing, and the list is not cleared when another document starts.
 */
package de.taldadex.ml.impl.oi.web.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SimpleXMLContentHandler implements ContentHandler {
  
    private final Logger log = Logger.getLogger(SimpleXMLContentHandler.class);
  
    private String objectElement = "OI";
    private String elementText;
    /**
     * Open element names, innermost on top; endElement reads the top to name a text value.
     */
    private Stack<String> tagStack;
    private ArrayList<HashMap<String, Object>> objects = 
            new ArrayList<HashMap<String, Object>>();
    private boolean inObjectInstance;
    private HashMap<String, Object> attributeValuePair;

  
    public SimpleXMLContentHandler() {
    }
  
    public SimpleXMLContentHandler(String objectElement) {
      this.objectElement = objectElement;
    }
  
    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
        tagStack = new Stack<String>();
    }

    @Override
    public void endDocument() throws SAXException {
    }
  
    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }
  
    @Override
    public void endPrefixMapping(String prefix) {
    }
  
    @Override
    public void startElement(String nameSpaceURI, String localName, String rawName, Attributes atts) throws SAXException {
        tagStack.push(rawName);
        // Clearing here means text seen before a nested child starts is lost to its parent.
        elementText = "";
        if (rawName.equalsIgnoreCase(objectElement)) {
            attributeValuePair = new HashMap<String, Object>();
            // The object element's own attributes are not stored, since only the other branch
            // reads attributes.
            inObjectInstance = true;
        } else if (inObjectInstance) {
            // Attributes of other elements go into the current object's map; outside an object
            // element they are not stored.
            for (int i = 0; i < atts.getLength(); i++) {
                String attrName = atts.getQName(i);
                String attrValue = atts.getValue(attrName);
                // For example, <a x="1"/> then <b x="2"/> in one object give x = "1;2".
                if (attributeValuePair.get(attrName) != null){
                    String tempValue = attributeValuePair.get(attrName).toString();
                    attrValue = tempValue + ";"+attrValue;
                }
           	 attributeValuePair.put (attrName, attrValue);
            }
            
        }
    }

    @Override
    public void endElement(String nameSpaceURI, String localName, String rawName)  throws SAXException {
        if (rawName.equalsIgnoreCase(objectElement)) {
            objects.add(attributeValuePair);
            for (String s : attributeValuePair.keySet()) {
            }
            inObjectInstance = false;
        } else if (elementText!=null && !elementText.replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "").equals("")) {
            String attrName = tagStack.lastElement();
            if (inObjectInstance && attributeValuePair.get(attrName) != null){
                String tempValue = attributeValuePair.get(attrName).toString();
                elementText = tempValue + ";" + elementText;
            }
            // Text outside an object element is dropped.
            if (inObjectInstance) {
                attributeValuePair.put(attrName, elementText);
            }
            elementText = ""; 
        }
        tagStack.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length)  throws SAXException {
        // The parser may deliver one text node in several chunks, so the chunks are appended
        // rather than replaced.
        this.elementText = this.elementText + new String(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    public ArrayList<HashMap<String, Object>> getObjects() {
        return objects;
    }
  
}
