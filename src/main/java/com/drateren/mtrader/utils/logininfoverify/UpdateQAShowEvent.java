/*
 * Empty signal object; posting it only prompts subscribers to re-check flags.
 */
package com.drateren.mtrader.utils.logininfoverify;

/**
 * 触发 {@link LoginVerifyPresenter#onNeedUpdateQAShowStatusEvent(UpdateQAShowEvent)}
 * 在设置密保或者设备信息情况下，无法显示用户密保管理按钮。
 */
public class UpdateQAShowEvent {

    public UpdateQAShowEvent() {
    }
}
