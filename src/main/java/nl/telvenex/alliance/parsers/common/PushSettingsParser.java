/*
 * Flattens grouped push notification settings into a list of PushSettingModel objects, each
 * labelled with the title of its enclosing block. A pushblock start arms a flag so that the next
 * title closed is taken as the block title; later titles go to the current pushelement. Each
 * pushelement gets its id, title and active state, then receives the remembered block title when
 * it closes and is added to the list.
 */
package nl.telvenex.alliance.parsers.common;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.PushSettingModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PushSettingsParser extends DefaultHandler{

	private boolean currentElement = false;
	/**
	 * Set at a pushblock start and cleared once the block's first title is read.
	 */
	private boolean isBlockTitleNext = false;
	/**
	 * Kept across elements until the next block title replaces it.
	 */
	private String currentBlockTitle = "";
	private String currentValue = "";
	private PushSettingModel item = null;
	private ArrayList<PushSettingModel> itemsList = new ArrayList<PushSettingModel>();
	
	public PushSettingsParser(){
		super();
	}
	
	public ArrayList<PushSettingModel> getSettingsList()
	{
		return this.itemsList;
	}
	
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        
        if (localName.equals("pushblock")) {
        	isBlockTitleNext = true;
        }
        else if (localName.equals("pushelement")) {
            item = new PushSettingModel();
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        
        // This check must come before the element title branch; for example, the sequence
        // pushblock, title News, pushelement, title Goals gives one element titled Goals in block
        // News.
        if (localName.equalsIgnoreCase("title") && isBlockTitleNext)
        {
            currentBlockTitle = currentValue;
            isBlockTitleNext = false;
        }
        else if (localName.equalsIgnoreCase("title"))
        {
        	 item.setOwnTitle(currentValue);
        }
        else if (localName.equalsIgnoreCase("activated"))
        {
        	// Only the exact text 0 means inactive; 1, empty text or 0 surrounded by spaces all
        	// count as active.
        	if (currentValue.equals("0")){
        		item.setIsActive(false);
        	}
        	else{
        		item.setIsActive(true);
        	}
        }
        else if (localName.equalsIgnoreCase("id"))
        {
            item.setId(currentValue);
        }
        else if (localName.equalsIgnoreCase("pushelement"))
        {
            // The block title is stamped when the element closes, so it takes the title of the
            // enclosing block at that moment.
            item.setBlockTitle(currentBlockTitle);
            itemsList.add(item);
        }
    }
    
    @Override 
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // Appends the pieces of a text node that SAX may split.
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
