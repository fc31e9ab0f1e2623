package galbedex.lib.entity

/**
 * A user's feedback: the text and, optionally, how to reach them.
 */
class Feedback {
    /**
     * Both stay null until set; nothing here requires content.
     */
    var content: String? = null
    var contact: String? = null
}
