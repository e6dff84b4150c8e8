/*
 * Static helpers that attach, replace and detach chat event handlers on per-sort-id instances kept
 * by PEXLibrary, with one remove, set and add method for each of four handler types. Remove and
 * set look the instance up in the inherited pexlist map and act only when it already holds the
 * sort id. Add fetches the instance through PEXLibrary.getInstance. Set chains the two: it first
 * unregisters by type and then calls add, and it does nothing for a null sort id.
 */
package com.zoho.messenger.api;

import com.zoho.messenger.api.handler.CollaborationHandler;
import com.zoho.messenger.api.handler.CustomChatHandler;
import com.zoho.messenger.api.handler.PresenceGroupHandler;
import com.zoho.messenger.api.handler.ServiceChatHandler;

public class ZohoService extends PEXLibrary {
	
	
	/**
	 * Unregisters only the given handler under the collaboration type. A sort id not in pexlist
	 * does nothing; the three other remove methods follow the same pattern for their types.
	 */
	public static void removeCollaborationHandler(String sortid,CollaborationHandler handler) {
		
		if(pexlist.containsKey(sortid)) {
			
			pexlist.get(sortid).unregisterHandler(BaseChatAPI.handlerType.COLLABORATION, handler);
		}
		
	}

	public static void removeCustomChatHandler(String sortid,CustomChatHandler handler) {
		
		if(pexlist.containsKey(sortid)) {
			pexlist.get(sortid).unregisterHandler(BaseChatAPI.handlerType.CUSTOMCHAT, handler);
		}
		
	}
    
	public static void removePresenceGroupHandler(String sortid,PresenceGroupHandler handler) {
		
		if(pexlist.containsKey(sortid)) {
			pexlist.get(sortid).unregisterHandler(BaseChatAPI.handlerType.PRESENCE_CHAT, handler);
		}
		
	}

	public static void removeServiceHandler(String sortid,ServiceChatHandler handler) {
		
		if(pexlist.containsKey(sortid)) {	
		pexlist.get(sortid).unregisterHandler(BaseChatAPI.handlerType.SERVICECHAT, handler);
		}
		
	}

	/**
	 * When the id is known, unregisterHandler is first called with the type alone, naming no
	 * handler, and then the new handler is added. For an id not yet in pexlist, this amounts to
	 * add.
	 */
	public static void setCollaborationHandler(String sortId,CollaborationHandler handler) {
		if(sortId!=null) {
			if(pexlist.containsKey(sortId)) {			
				  
			  pexlist.get(sortId).unregisterHandler(BaseChatAPI.handlerType.COLLABORATION);
			  
			}
			addCollaborationHandler(sortId, handler);
		}
	}

	public static void setCustomChatHandler(String sortId, CustomChatHandler handler) {
		
		if(sortId!=null) {
			if(pexlist.containsKey(sortId)) {
				pexlist.get(sortId).unregisterHandler(BaseChatAPI.handlerType.CUSTOMCHAT); 	 
			}
			addCustomChatHandler(sortId, handler);
		}
		
	}

	public static void setPresenceGroupHandler(String sortId, PresenceGroupHandler handler) {
		
		
		if(sortId!=null) {
			if(pexlist.containsKey(sortId)) {		
		
				pexlist.get(sortId).unregisterHandler(BaseChatAPI.handlerType.PRESENCE_CHAT);
		 	 
		 	 
		}
			 addPresenceGroupHandler(sortId, handler);
	}
	}

	public static void setServiceHandler(String sortId, ServiceChatHandler handler) {
		
		if(sortId!=null) {
			if(pexlist.containsKey(sortId)) {	
		
				pexlist.get(sortId).unregisterHandler(BaseChatAPI.handlerType.SERVICECHAT);
		 	 
		 	}
				addServiceHandler(sortId, handler);
		
		
	} 
	}
	
	/**
	 * There is no containsKey check here, so getInstance is called even for a sort id not yet in
	 * pexlist.
	 */
	public static void addCollaborationHandler(String sortId,CollaborationHandler handler) {
		
		if(sortId!=null) {
			PEXLibrary.getInstance(sortId).registerHandler(BaseChatAPI.handlerType.COLLABORATION, handler);
		}
	}

	public static void addCustomChatHandler(String sortId,CustomChatHandler handler) {
		
		if(sortId!=null) {
		PEXLibrary.getInstance(sortId).registerHandler(BaseChatAPI.handlerType.CUSTOMCHAT, handler);
	}
	}
    
	public static void addPresenceGroupHandler(String sortId,PresenceGroupHandler handler) {
		
		if(sortId!=null) {
			PEXLibrary.getInstance(sortId).registerHandler(BaseChatAPI.handlerType.PRESENCE_CHAT, handler);
		}
	}

	public static void addServiceHandler(String sortId,ServiceChatHandler handler) {
		
		if(sortId!=null) {
			PEXLibrary.getInstance(sortId).registerHandler(BaseChatAPI.handlerType.SERVICECHAT, handler);
		}
	}
     
 
	
}
