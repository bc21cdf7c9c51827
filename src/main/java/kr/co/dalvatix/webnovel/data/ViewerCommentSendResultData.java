package kr.co.dalvatix.webnovel.data;

/**
 * Response type of a viewer comment send. It only appears as the type of an unused call field
 * (CommentsActivity), so no member of it is read and it holds no fields.
 */
public class ViewerCommentSendResultData {
}
