package com.zalbemex.professionalprofiles.ui;

import com.zalbemex.professionalprofiles.runtime.ProfileRuntimeController;

import java.io.IOException;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Screen passed as the parent of class_429 by ProfileEditorScreen; when initialised it ends the
 * controller's edit session and then passes returnScreen to method_1507, or on a failure shows
 * the error until it is closed back to returnScreen.
 */
public final class EditSessionReturnScreen extends class_437 {
    private final class_437 returnScreen;
    private final ProfileRuntimeController controller;
    private boolean handled;
    private String errorMessage = "";

    public EditSessionReturnScreen(class_437 returnScreen, ProfileRuntimeController controller) {
        super(class_2561.method_43470("Saving profile changes..."));
        this.returnScreen = returnScreen;
        this.controller = controller;
    }

    @Override
    protected void method_25426() {
        // Only finish the edit session once, even if the screen is initialised again.
        if (this.handled) {
            return;
        }

        this.handled = true;
        try {
            this.controller.finishEditSession();
        } catch (IOException ex) {
            // On a failure this screen stays, so the message is drawn until the user closes it.
            this.errorMessage = "Failed to finish edit session: " + ex.getMessage();
            return;
        }

        // Queued through execute instead of being called directly inside method_25426.
        this.field_22787.execute(() -> this.field_22787.method_1507(this.returnScreen));
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.returnScreen);
    }

    @Override
    public void method_25394(class_332 drawContext, int mouseX, int mouseY, float delta) {
        super.method_25394(drawContext, mouseX, mouseY, delta);
        drawContext.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 4, 0xFFFFFFFF);

        if (!this.errorMessage.isBlank()) {
            drawContext.method_27534(this.field_22793, class_2561.method_43470(this.errorMessage), this.field_22789 / 2, this.field_22790 / 2 + 12, 0xFFFFBBBB);
        }
    }
}
