/*
 * Asks the user for a single name with a text field under the prompt, pre-filled with initialValue
 * (null becomes empty), and Confirm and Cancel buttons beneath it. Confirm, Enter and keypad Enter
 * all go through confirm, which trims the text and passes only a non-empty result to the
 * ConfirmAction. Cancel and method_25419 go back to parent.
 */
package com.zalbemex.professionalprofiles.ui;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class NamePromptScreen extends class_437 {
    private final class_437 parent;
    private final class_2561 prompt;
    private final String initialValue;
    private final ConfirmAction confirmAction;

    private class_342 inputField;

    public NamePromptScreen(class_437 parent, class_2561 prompt, String initialValue, ConfirmAction confirmAction) {
        super(prompt);
        this.parent = parent;
        this.prompt = prompt;
        this.initialValue = initialValue;
        this.confirmAction = confirmAction;
    }

    @Override
    protected void method_25426() {
        int fieldWidth = 240;
        // Centres the 240-wide field; on a 400-wide screen x is (400 - 240) / 2 = 80, so the field
        // spans 80 to 320.
        int x = (this.field_22789 - fieldWidth) / 2;
        int y = this.field_22790 / 2 - 10;

        this.inputField = new class_342(this.field_22793, x, y, fieldWidth, 20, class_2561.method_43470("Name"));
        this.inputField.method_1880(128);
        this.inputField.method_1852(this.initialValue == null ? "" : this.initialValue);
        this.inputField.method_1863(value -> {
        });

        this.method_37063(this.inputField);
        this.method_48265(this.inputField);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Confirm"), button -> confirm())
                .method_46434(x, y + 28, 116, 20)
                .method_46431());

        // Two 116-wide buttons with an 8 gap fill the field's 240 width: Confirm starts at x and
        // Cancel at x + 124.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> method_25419())
                .method_46434(x + 124, y + 28, 116, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.prompt, this.field_22789 / 2, this.field_22790 / 2 - 34, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        // Enter and keypad Enter confirm the prompt.
        if (keyInput.comp_4795() == 257 || keyInput.comp_4795() == 335) {
            // Returns true even when confirm ignores blank text, so Enter is consumed either way.
            confirm();
            return true;
        }

        return super.method_25404(keyInput);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    private void confirm() {
        String value = this.inputField.method_1882().trim();
        // Whitespace-only input trims to empty and is ignored, and the screen stays open.
        if (value.isEmpty()) {
            return;
        }

        // confirm opens no screen itself; whatever follows a valid name is up to the
        // ConfirmAction.
        this.confirmAction.run(value);
    }

    @FunctionalInterface
    public interface ConfirmAction {
        void run(String value);
    }
}
