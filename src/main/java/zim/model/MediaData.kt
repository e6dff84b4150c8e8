package zim.model

/** The media of a layout column (image, audio, video, document, url): a ZIMMediaData. */
typealias MediaData = ZIMMediaData
