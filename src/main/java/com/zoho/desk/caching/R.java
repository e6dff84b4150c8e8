package com.zoho.desk.caching;

public final class R {
    private R() {
    }
}
