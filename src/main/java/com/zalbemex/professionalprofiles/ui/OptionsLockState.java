/*
 * Locks the widgets of class_429 screens so that only the button labelled "Profiles" stays usable,
 * with one State per screen kept in a WeakHashMap. configure installs or drops that state. The
 * lock-message tooltip is only right when beginFrame runs before the widgets' onWidgetPostRender
 * calls and renderOverlay runs after them, because beginFrame clears the hover flag that
 * post-render sets and the overlay reads. onBlockedWidgetClick reports clicks on blocked widgets
 * and starts a timed highlight of the Profiles button. Every entry point is synchronized on the
 * class.
 */
package com.zalbemex.professionalprofiles.ui;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;

public final class OptionsLockState {
    private static final Map<class_437, State> STATES = new WeakHashMap<>();

    private OptionsLockState() {
    }

    public static synchronized void configure(class_437 screen, boolean locked, String message) {
        if (!(screen instanceof class_429)) {
            return;
        }

        if (!locked) {
            STATES.remove(screen);
            return;
        }

        // Without a Profiles button the lock is not applied at all and any earlier state is
        // dropped, so nothing on the screen gets disabled.
        class_339 profilesButton = findProfilesButton(screen);
        if (profilesButton == null) {
            STATES.remove(screen);
            return;
        }

        // An existing State is reused, but its highlight and hover flags are reset, so
        // reconfiguring cancels a running highlight.
        State state = STATES.computeIfAbsent(screen, key -> new State());
        state.locked = true;
        state.message = message;
        state.profilesButton = profilesButton;
        state.highlightUntilMs = 0L;
        state.hoveredBlockedWidget = false;
    }

    public static synchronized void beginFrame(class_437 screen) {
        State state = STATES.get(screen);
        if (state == null || !state.locked) {
            return;
        }

        state.hoveredBlockedWidget = false;
    }

    public static synchronized void onWidgetPreRender(class_437 screen, class_339 widget) {
        State state = STATES.get(screen);
        if (state == null || !state.locked) {
            return;
        }

        if (!widget.field_22764) {
            return;
        }

        // Only the profiles button stays usable while the options are locked.
        if (widget == state.profilesButton) {
            widget.field_22763 = true;
            widget.method_25350(1.0F);
            return;
        }

        // Every other visible widget has field_22763 cleared and method_25350 set to 0.55 on each
        // call, while the Profiles button is set back to true and 1.0 above.
        widget.field_22763 = false;
        widget.method_25350(0.55F);
    }

    public static synchronized void onWidgetPostRender(class_437 screen, class_339 widget) {
        State state = STATES.get(screen);
        if (state == null || !state.locked) {
            return;
        }

        if (!widget.field_22764) {
            return;
        }

        // A visible blocked widget for which method_49606 returns true marks the frame, and
        // renderOverlay then draws the lock message at the pointer.
        if (widget != state.profilesButton && widget.method_49606()) {
            state.hoveredBlockedWidget = true;
        }
    }

    public static synchronized boolean onBlockedWidgetClick(class_437 screen, class_339 widget, double mouseX, double mouseY) {
        State state = STATES.get(screen);
        if (state == null || !state.locked) {
            return false;
        }

        if (widget == state.profilesButton) {
            return false;
        }

        if (!widget.field_22764) {
            return false;
        }

        // True comes back only when the screen is locked and the point is inside a visible widget
        // other than the Profiles button; every other case returns false.
        if (!widget.method_25405(mouseX, mouseY)) {
            return false;
        }

        // Briefly highlight the profiles button to point the user at it.
        state.highlightUntilMs = System.currentTimeMillis() + 1400L;
        return true;
    }

    public static synchronized void renderOverlay(class_437 screen, class_332 context, int mouseX, int mouseY) {
        State state = STATES.get(screen);
        if (state == null || !state.locked) {
            return;
        }

        if (state.hoveredBlockedWidget) {
            context.method_51438(screen.method_64506(), class_2561.method_43470(state.message), mouseX, mouseY);
        }

        if (state.profilesButton != null && System.currentTimeMillis() < state.highlightUntilMs) {
            // The highlight box is the button's bounds grown by 3 on each side; for a button from
            // x 100 to 300 the box runs from 97 to 303.
            int x1 = state.profilesButton.method_46426() - 3;
            int y1 = state.profilesButton.method_46427() - 3;
            int x2 = state.profilesButton.method_55442() + 3;
            int y2 = state.profilesButton.method_55443() + 3;
            int outer = 0xFFE39A3B;
            int inner = 0x99FFE3B0;

            // Four 1-pixel strips in the outer colour trace the box edges; with x1 = 97 the left
            // strip covers x 97 to 98.
            context.method_25294(x1, y1, x2, y1 + 1, outer);
            context.method_25294(x1, y2 - 1, x2, y2, outer);
            context.method_25294(x1, y1, x1 + 1, y2, outer);
            context.method_25294(x2 - 1, y1, x2, y2, outer);

            // A second 1-pixel ring in the inner colour sits just inside the outer one, so the
            // left strip covers x 98 to 99.
            context.method_25294(x1 + 1, y1 + 1, x2 - 1, y1 + 2, inner);
            context.method_25294(x1 + 1, y2 - 2, x2 - 1, y2 - 1, inner);
            context.method_25294(x1 + 1, y1 + 1, x1 + 2, y2 - 1, inner);
            context.method_25294(x2 - 2, y1 + 1, x2 - 1, y2 - 1, inner);
        }
    }

    private static class_339 findProfilesButton(class_437 screen) {
        for (class_364 element : screen.method_25396()) {
            // The first class_4185 whose message text is exactly "Profiles" is returned; the match
            // is case-sensitive.
            if (element instanceof class_4185 button && "Profiles".equals(button.method_25369().getString())) {
                return button;
            }
        }

        return null;
    }

    private static final class State {
        private boolean locked;
        private String message = "";
        private class_339 profilesButton;
        private boolean hoveredBlockedWidget;
        private long highlightUntilMs;
    }
}
