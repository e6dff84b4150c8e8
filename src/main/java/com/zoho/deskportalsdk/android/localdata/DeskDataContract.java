/*
 * Groups empty holder classes, each inheriting the _ID and _COUNT column-name constants from
 * BaseColumns.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.provider.BaseColumns;

/**
 * This class is used to define static constants for the respective database columns to be used
 *
 */
@SuppressWarnings("WeakerAccess")
final public class DeskDataContract {

    /**
     * The private constructor keeps the contract itself from being instantiated.
     */
    private DeskDataContract() { }

    /**
     * Abstract and empty; its only members are the BaseColumns constants, whose _ID matches the
     * _id column the DAOs use.
     */
    abstract public static class DeskTickets implements BaseColumns {
    }

    abstract public static class DeskTicketComment implements BaseColumns {
    }

    abstract public static class DeskTicketThread implements BaseColumns {
    }

    public abstract static class DeskCommunity implements BaseColumns {

    }

    public abstract static class DeskSearchHistory implements BaseColumns {

    }

    public abstract static class DeskDepartments implements BaseColumns {

    }


    public abstract static class DeskAttachments implements BaseColumns{

    }

    public abstract static class DeskSolution implements BaseColumns {
    }

    public abstract static class DeskCategory implements BaseColumns{
    }
}
