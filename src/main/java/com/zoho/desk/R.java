package com.zoho.desk;

public final class R {
    private R() {}
}
