package com.zoho.desk.provider.community

import qd.c_2

/**
 * @suppress
 */
open class ZDCommunityCategoryList {
    /**
     * Starts empty, not null, so a new instance holds no categories.
     */
    @c_2("categories")
    var categories : ArrayList<ZDCommunityCategory> = arrayListOf()
}
