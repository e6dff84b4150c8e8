package com.zoho.commons;

/**
 * Stand-in for the live-chat engine's chat-window parts (an outside SDK that is not in this tree): only the
 * constant the portal SDK uses.
 */
public enum ChatComponent
{
	Operator_Image
}
