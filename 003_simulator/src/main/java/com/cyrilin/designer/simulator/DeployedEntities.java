/*
 * Holds six lists of deployed entity names: message flows, internal formats, external messages,
 * mappings, input formats and output formats. The setters copy into the existing lists instead of
 * replacing them, so lists obtained from the getters or public fields see later updates. The
 * membership checks use List.contains, which compares with equals. getEntityName classifies a name
 * by checking the categories in a fixed order.
 */
package com.cyrilin.designer.simulator;

import java.util.ArrayList;
import java.util.List;

public class DeployedEntities {
	public List messageFlows = new ArrayList();
	public List internalFormats = new ArrayList();
	public List externalMessages = new ArrayList();
	public List mappings = new ArrayList();
	public List inputFormats = new ArrayList();
    public List outputFormats = new ArrayList();
    
    public DeployedEntities() {
		
	}

    public void setExternalMessages(List l) {
    	setList(externalMessages,l);
    }
    public void setInputFormats(List l) {
    	setList(inputFormats,l);
    }
    public void setInternalFormats(List l) {
    	setList(internalFormats,l);
    }
    public void setMappings(List l) {
    	setList(mappings,l);
    }
    public void setMessageFlows(List l) {
    	setList(messageFlows,l);
    }
    public void setOutputFormats(List l) {
    	setList(outputFormats,l);
    }
    
    /**
     * ArrayList.addAll throws NullPointerException for a null argument, and by then the target has
     * already been cleared.
     */
    private void setList(List toList,List fromList) {
    	toList.clear();
    	toList.addAll(fromList);
    }
    public List getExternalMessages() {
    	return externalMessages;
    }
    public List getInputFormats() {
    	return inputFormats;
    }
    public List getInternalFormats() {
    	return internalFormats;
    }
    public List getMappings() {
    	return mappings;
    }
    public List getMessageFlows() {
    	return messageFlows;
    }
    public List getOutputFormats() {
    	return outputFormats;
    }
	public boolean isMessageFlow(String name) {
		return messageFlows.contains(name);
	}

	boolean isInternalFormat(String name) {
		return internalFormats.contains(name);
	}

	boolean isInputFormat(String name) {
		return inputFormats.contains(name);
	}

	boolean isOutputFormat(String name) {
		return outputFormats.contains(name);
	}

	boolean isExternalFormat(String name) {
		return externalMessages.contains(name);
	}

	boolean isMessageMapping(String name) {
		return mappings.contains(name);
	}

	/**
	 * True when the name appears in any of the six lists.
	 */
	boolean isValidFormat(String name) {
		return messageFlows.contains(name)
			|| externalMessages.contains(name)
            || mappings.contains(name)
			|| internalFormats.contains(name)
            || inputFormats.contains(name)
			|| outputFormats.contains(name);
	}

	/**
	 * The first match wins: a name held in both internalFormats and outputFormats returns
	 * "Internal Message". A name in no list returns an empty string.
	 */
	public String getEntityName(String formatName) {
		if (isMessageFlow(formatName))
			return "Message Flow";
		else if (isInternalFormat(formatName))
			return "Internal Message";
		else if (isExternalFormat(formatName)) {
			return "External Message";
		}
		else if (isMessageMapping(formatName))
			return "Mapping";
		else if (isInputFormat(formatName))
			return "Input Format";
		else if (isOutputFormat(formatName))
			return "Output Format";
		else 
			return "";
	}
	
	/**
	 * Joins the six bracketed list strings with no separator, e.g. "[a][][b][][][]".
	 */
	public String toString() {
		return messageFlows.toString() +
			internalFormats.toString() +
			externalMessages.toString() +
			mappings.toString() +
			inputFormats.toString() +
			outputFormats.toString();
	}
}
