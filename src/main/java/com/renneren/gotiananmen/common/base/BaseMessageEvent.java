package com.renneren.gotiananmen.common.base;

/**
 * Posted when power saving is switched on (true) or off (false).
 */
public class BaseMessageEvent {
    private boolean isOpen;

    public BaseMessageEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean getIsOpen() {
        return isOpen;
    }
}
