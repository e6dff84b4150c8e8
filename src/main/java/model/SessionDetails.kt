package model

/** A chat session's details as the chat screen reads them: the department it belongs to. */
class SessionDetails(val department: Department?) {
    class Department(val id: String?)
}
