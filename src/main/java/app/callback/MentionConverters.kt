/*
 * Extension functions turn a Team or an Agents value into a CommentAtMentionUser, wrapping the
 * team id and name, or the zuid, in a marker as its actual value.
 */
package app.callback

import agent2.Agents
import app.team.Team
import ui.mention.CommentAtMentionUser

fun Team.teamToMention(): CommentAtMentionUser =
    CommentAtMentionUser(
        teamName,
        "zsu[@team:${teamId}_$teamName]zsu",
        true,
        "",
        null
    )

fun Agents.userToMention(): CommentAtMentionUser =
    CommentAtMentionUser(
        fullName,
        "zsu[@user:${zuid}]zsu",
        true,
        photoUrl,
        email
    )
