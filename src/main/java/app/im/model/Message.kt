package app.im.model

/** The IM SDK's message model; the client interfaces and the message mapper name it Message. */
typealias Message = model.IMMessage
