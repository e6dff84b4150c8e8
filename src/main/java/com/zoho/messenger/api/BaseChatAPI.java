package com.zoho.messenger.api;

/**
 * The kinds of chat handler a messaging adapter keeps. Each kind is kept under its own code
 * (getValue), and the adapter hands an incoming packet to the handlers kept under the packet's
 * "ctype". The codes follow the order in which the kinds are listed here.
 */
public class BaseChatAPI {

    public enum handlerType {
        CHAT(1),
        CHANNEL(2),
        BOT(3),
        ENTITYCHAT(4),
        COLLABORATION(5),
        CUSTOMCHAT(6),
        PRESENCE_CHAT(7),
        SERVICECHAT(8);

        private final int value;

        handlerType(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
