package com.zoho.desk.core;

public final class R {
    private R() {
    }

}
