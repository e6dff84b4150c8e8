/*
 * Returns the shared HomeWidgetsRepository; on the first call it creates one from the Context and
 * stores it in instance.
 */
package com.zoho.desk.asap.repositorys

import android.content.Context

object RepoProvider {

    fun getInstance(c: Context): HomeWidgetsRepository {
        var repo = HomeWidgetsRepository.instance
        if (repo == null) {
            repo = HomeWidgetsRepository(c)
            HomeWidgetsRepository.instance = repo
        }
        return repo
    }

}
