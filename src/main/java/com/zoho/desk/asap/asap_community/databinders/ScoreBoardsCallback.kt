/*
 * Success callback for score boards. A non-empty response rebuilds the binder's currentListData,
 * marks the UI as rendered and passes that same list to onResult.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.ASAPScoreBoards
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ScoreBoardsCallback(private val scoreBoardListBinder: ScoreBoardListBinder, private val onResult: (ArrayList<ZPlatformContentPatternData>) -> Unit) :
    Function1<ASAPScoreBoards?, Unit> {
    override fun invoke(scoreBoards: ASAPScoreBoards?) {
        // A null response, null data or an empty list does nothing: the old items stay and
        // onResult is not called.
        if(scoreBoards != null && scoreBoards.data != null && scoreBoards.data!!.isNotEmpty()){
            // Entries replace currentListData, keyed by their index within this response.
            scoreBoardListBinder.currentListData.clear()
            // Three boards become items keyed "0", "1" and "2".
            scoreBoards.data!!.forEachIndexed { index, asapScoreBoard ->
                scoreBoardListBinder.currentListData.add(ZPlatformContentPatternData(index.toString(), asapScoreBoard))
            }
            scoreBoardListBinder.onUiRendered()
            onResult(scoreBoardListBinder.currentListData)
        }
    }

}
