package com.dalvilin.pushe.components;

/**
 * Told when the title or the banner of a PopUpDialog is tapped.
 */
public interface OnPopClickListener {
    void onClick();
}
