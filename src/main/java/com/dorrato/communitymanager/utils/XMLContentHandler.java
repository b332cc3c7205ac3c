/*
 * A SAX handler that collects AddressXML records from elements whose local name equals the search
 * tag. The search type decides which attributes are read into id and pid, and the element's text
 * becomes the record's name. startElement creates a candidate record and remembers the current
 * tag. characters gathers text only while inside the searched tag, and endElement stores the
 * record and resets the text buffer. The collected list is read with getData after parsing.
 */
package com.dorrato.communitymanager.utils;

import com.dorrato.communitymanager.bean.AddressXML;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 商圈数据解析
 *  @ClassName:     XMLContentHandler.java
 */
public class XMLContentHandler extends DefaultHandler {
	/**
	 * These values select the attribute names that are read. Province reads "id". City reads "PID"
	 * and "ID". District reads "CID" and "ID", storing CID as the pid. Any other type creates no
	 * records.
	 */
	public static final int PROVINCE_TYPE = 100;
	public static final int CITY_TYPE = 101;
	public static final int DISTRICT_TYPE = 102;
    private List<AddressXML> addressList;
    private AddressXML		address;
    /**
     * temp gathers text across several characters callbacks, because SAX may deliver one text node
     * in pieces.
     */
    private String searchTag,temp="";
    private String preTag;
    private int searchType;

    /**
     * Search a tag and can search a type
     * @param tag
     * @param type,Search tag in which type, can use given ID value
     */
    public XMLContentHandler(String tag , int type) {
    	this.searchTag = tag;
    	this.searchType = type;
    }
   
    @Override
    public void startDocument() throws SAXException {
        addressList = new ArrayList<AddressXML  >();
    }
      
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (address != null) {
            String data = new String(ch, start, length);
            if (searchTag.equals(preTag)) {
            	temp += data;
            }
        }
    }
      
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // The record is cleared at every element start, so a searched element is stored only if no
        // child element begins before it ends.
        address = null;
        switch (searchType) {
		case PROVINCE_TYPE:
			// Matches on localName, which SAX fills only when the parser is namespace-aware.
			if (searchTag.equals(localName)) {
				address = new AddressXML();
				address.setId(attributes.getValue("id"));
			}
			break;
		case CITY_TYPE:
			if (searchTag.equals(localName)) {
				address = new AddressXML();
				address.setPid(attributes.getValue("PID"));
				address.setId(attributes.getValue("ID"));
			}
			break;
		case DISTRICT_TYPE:
			if (searchTag.equals(localName)) {
				address = new AddressXML();
				address.setPid(attributes.getValue("CID"));
				address.setId(attributes.getValue("ID"));
			}
			break;

		default:
			break;
		}
        
        // Set after the switch so that characters can tell whether the text belongs to the
        // searched tag.
        preTag=localName;
    }
      
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (address != null && searchTag.equals(localName)) {
        	address.setName(temp);
            addressList.add(address);
            temp = "";
        }
        // Cleared at every end tag, so text that follows a child's closing tag is not collected.
        preTag=null;
    }
      
    /** 
     * 得到解析后的数据 
     */  
    public List<AddressXML> getData() {  
        // Returns null until startDocument has run. A new parse with the same handler replaces the
        // list.
        return addressList;  
    }

}
