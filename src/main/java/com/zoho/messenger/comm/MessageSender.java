package com.zoho.messenger.comm;

import app.chat.adapter.AdapterRegistry;
import protocol.ConnectionException;
import protocol.Packet;
import protocol.PacketType;
import protocol.ResponseListener;

import java.util.Hashtable;

public class MessageSender {
  public void sendMessage(String chid, Hashtable tdt, PacketType mtypeint,
                          ResponseListener listener) throws ConnectionException {
    Packet packet = new Packet(mtypeint, tdt);
    // The packet is registered under chid only when a listener is supplied; a null listener
    // registers nothing.
    if (listener != null) {
      packet.setListener(listener);

      AdapterRegistry.addStatusListener(chid, packet);
    }
  }
}
