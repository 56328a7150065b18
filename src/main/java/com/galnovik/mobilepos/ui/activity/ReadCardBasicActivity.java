package com.galnovik.mobilepos.ui.activity;

import com.galnovik.mobilepos.sdkoperator.SunmiReadCard;

/**
 * Base of the screens that take a member card: while the screen is in front, the card reader
 * hands each card number read to iOnReadCard (set by the subclass). The subclass arms and disarms
 * taking a read with setReadCard under lock; reading starts armed.
 */
public class ReadCardBasicActivity extends InputActivity {
    protected final Object lock = new Object();
    protected IOnReadCard iOnReadCard;
    private boolean readCard = true;
    private SunmiReadCard sunmiReadCard;

    public interface IOnReadCard {
        boolean onReadCard(String cardNo);
    }

    public boolean isReadCard() {
        return readCard;
    }

    public void setReadCard(boolean readCard) {
        this.readCard = readCard;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (iOnReadCard != null) {
            sunmiReadCard = new SunmiReadCard(this, iOnReadCard);
            sunmiReadCard.checkCard();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sunmiReadCard != null) {
            sunmiReadCard.cancelCheckCard();
            sunmiReadCard = null;
        }
    }
}
