/*
 * Kinds of share target that a grid cell can stand for.
 */
package flipboard.activities;

enum ItemShareOptionsFragment$AccountItem$Type {
    wechat_chat, wechat_stream, account, nonaccountservice, email, more
}
