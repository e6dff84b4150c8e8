package app.ratings

data class AndCriteria(val sessionCriteria: HashMap<String, Any>,
                       val screensCriteria: HashMap<String, Any>,
                       val eventsCriteria: HashMap<String, Any>,
                       val isScoreBased: Boolean){

    /**
     * Body properties are left out of equals, hashCode and copy, so a copy starts fresh.
     */
    var index = -1
    val results = ArrayList<Any>() //is used to store the current status of the criteria
    val scores = HashMap<String, Any>() //stores the scores
    var met = false

}
