/*
 * Holds one agent's zuid, name and email, all mutable and non-null.
 */
package channels

class AgentModel(zuid: String, name: String, emailId: String) {

    var zuid: String = zuid

    var name: String = name

    var emailid: String = emailId
}
