package lantanor;

/**
 * Ordinals 0, 1 and 2 follow declaration order, so reordering the constants changes them.
 */
enum LayoutType {
    /** 名单布局 */
    USERLIST_LAYOUT,

    /** 文档布局 */
    DOC_LAYOUT,

    /** 聊天布局 */
    CHAT_LAYOUT
}
