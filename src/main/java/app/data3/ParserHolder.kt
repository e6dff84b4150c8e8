/*
 * Base class holding the RecordParser that subclasses share.
 */
package app.data3

import api.parser.RecordParser

abstract class ParserHolder(open val parser: RecordParser)
