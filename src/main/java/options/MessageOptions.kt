package options

import callback.ItemTypes

/**
 * The actions of a message's options popup, by the codes ChatUtils.showMessageOptions reports
 * to its listener.
 */
val downloadOption: Int = ItemTypes.getTypeZero()
val copyOption: Int = ItemTypes.getTypeOne()
val replyOption: Int = ItemTypes.getTypeTwo()
val resendOption: Int = ItemTypes.getTypeThree()
val deleteOption: Int = ItemTypes.getTypeFour()
val viewTicketOption: Int = ItemTypes.getTypeFive()
val suggestReplyOption: Int = ItemTypes.getTypeSix()

/** What the options popup tells: the picked action's code, or that it was dismissed. */
typealias MessageOptionListener = callback.Listener
