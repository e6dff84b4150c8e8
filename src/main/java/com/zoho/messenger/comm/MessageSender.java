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
    // The listener is set only when one is supplied; the packet is sent under chid either way.
    if (listener != null) {
      packet.setListener(listener);
    }
    AdapterRegistry.addStatusListener(chid, packet);
  }
}
