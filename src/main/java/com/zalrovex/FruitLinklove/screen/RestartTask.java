/*
 * Runnable that casts the shared FruitLinkGame instance and opens its about dialog; the stored
 * form handler is never read.
 */
package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.FruitLinklove.FruitLinkGame;

final class RestartTask implements Runnable {
    final FormHandler formHandler;
    RestartTask(FormHandler fh){
        formHandler = fh;
    }
    @Override
    public final void run() {
        ((FruitLinkGame)FruitLinkGame.instance).showAboutDialog();
    }
}
