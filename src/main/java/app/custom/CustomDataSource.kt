/*
 * Declares suspend operations for custom buttons, their functions and layout mappings, plus two
 * default methods built on the abstract ones. syncCustomData awaits three fetches, then two saves
 * and one removal, one after another. fetchButtonsWithFunctions loads buttons remotely, passes
 * their function ids to saveButtons, and joins each button to the function it gets back.
 */
package app.custom

import app.custom.model.CustomButtonFunction
import app.custom.model.CustomButtonMapper
import app.custom.model.CustomButtons
import app.custom.model.CustomFunction

interface CustomDataSource {

    suspend fun saveFunctions(
        response: List<CustomFunction>
    )

    suspend fun saveMappings(
        response: List<CustomButtonMapper>
    )

    suspend fun fetchButtonsRemote(

        portalId: String,

        departmentId: String,

        layoutId: String,

        layoutName: String,

        buttonLocation: String

    ): List<CustomButtons>?



    suspend fun removeButtons(
        response: List<CustomButtons>
    )



    suspend fun fetchFunctions(

        portalId: String,

        departmentId: String

    )




    suspend fun fetchFunctionsByDepartment(

        portalId: String,

        departmentId: String

    )



    suspend fun fetchMappings(

        portalId: String,

        departmentId: String,

        layoutId: String,

        layoutName: String

    )



    suspend fun saveButtons(

        list: List<String>,

        portalId: String,

        departmentId: String

    ): List<CustomFunction>?



    suspend fun syncCustomData(

        portalId: String,

        departmentId: String,

        layoutId: String,

        layoutName: String,

        response: List<CustomFunction>,

        list: List<CustomButtonMapper>,

        response1: List<CustomButtons>,

        ) {
        // All fetches finish before any save, so the passed-in lists are written only after the
        // fetch calls return; nothing the fetches produce is used by this method.
        fetchFunctions(portalId,departmentId)
        fetchFunctionsByDepartment(portalId,departmentId)
        fetchMappings(portalId,departmentId,layoutId,layoutName)
        saveFunctions(response)
        saveMappings(list)
        removeButtons(response1)
    }

    suspend fun fetchButtonsWithFunctions(

        portalId: String,

        departmentId: String,

        layoutId: String,

        layoutName: String,

        buttonLocation: String

    ): List<CustomButtonFunction>? {
        // A null result ends the method with null; an empty list continues and yields an empty
        // result.
        val response = fetchButtonsRemote(portalId, departmentId, layoutId, layoutName, buttonLocation) ?: return null
        // A button with no function id contributes an empty string, so the list keeps one entry
        // per button, in button order.
        val functionIdList = response.map { it.customFunctionId ?: ""}
        val customFunctions = saveButtons(functionIdList,portalId,departmentId)
        // associateBy keeps the last function when two share a functionId; a null from saveButtons
        // leaves the map null, so every button gets a null customFunction.
        val customFunctionsAsMap = customFunctions?.associateBy { it.functionId }
        // Example: buttons with ids "A" and null, and functions [A]. The first button gets
        // function A; the second gets null because no key matches null.
        val finalResponse = response.map { button ->
            CustomButtonFunction(
                sequenceNumber = button.sequenceNumber,
                module = button.module,
                name = button.name,
                location = button.location,
                buttonId = button.buttonId,
                visibilityType = button.visibilityType,
                type = button.type,
                departmentId = button.departmentId,
                portalId = button.portalId,
                customFunctionId = button.customFunctionId,
                customFunction = customFunctionsAsMap?.get(button.customFunctionId)
            )
        }
        return finalResponse
    }
}
