package com.zoho.support.module.tickets.agents

import java.io.Serializable

/** A team or agent mentioned in a comment; comments keep them by name and parcel them as serializable. */
class TeamAgentMentionModel : Serializable
