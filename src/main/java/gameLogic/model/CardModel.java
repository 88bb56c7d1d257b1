/*
 * Holds one playing card as a rank plus a suit and acts as its observable model: the view side
 * registers one listener per kind of change, and game logic calls the matching notify method.
 * Static helpers order cards by rank and then by suit, map suits to English names, and test rank
 * or suit equality.
 */
package gameLogic.model;

import gameLogic.view.GameView;

public class CardModel {
    public int rank;
    /**
     * Orders by rank first and breaks ties by the suit's declaration order, so (5, BICH) sorts
     * before (5, CO) and (6, BICH) sorts after both; the result is -1, 0 or 1.
     */
    public static int compareCards(CardModel x, CardModel y){
        int retval=-1;
        try {
            if (x.rank == y.rank) {
                if (x.type.ordinal()<y.type.ordinal())
                    retval = -1;
                else if (x.type.ordinal()>y.type.ordinal())
                    retval = 1;
                else retval = 0;
            } else {
                if (x.rank> y.rank) retval = 1;
                else retval = -1;
            }
        }
        catch (Exception e){
            GameView.instance.startNewGame(false);
        }
        return  retval;
    }
    public static String suitName(CardModel.CardType bo){
        String retval="";
        // Switching on a null suit throws NullPointerException, as any Java enum switch does.
        switch(bo){
            case BICH:
                retval="SPADE";
                break;
            case CHUON:
                retval="CLUB";
                break;
            case RO:
                retval="DIAMOND";
                break;
            case CO:
                retval="HEART";
                break;
        }
        return retval;
    }
    public static boolean sameRank(CardModel x, CardModel y){
        return x.rank==y.rank;
    }
    public static boolean sameType(CardModel x, CardModel y){
        return x.type==y.type;
    }
    /**
     * Declaration order is the suit order used by compareCards and by Deck when building, so
     * reordering these constants changes both card ranking and deck layout.
     */
    public enum CardType{
        BICH,
        CHUON,
        RO,
        CO
    }
    public CardType type;
    public CardModel(int r,CardType b){
        rank=r;
        type =b;
    }
    public interface MoveListener {
        void onMove(int d);
    }
    public interface HighlightListener {
        void onHighlight(boolean so);
    }
    public interface RemoveListener {
        void onRemove();
    }
    public interface PositionListener {
        void onPosition(int seat, int area);
    }
    public interface SelectListener {
        void onSelect(boolean so);
    }
    public interface FlipListener {
        void onFlip();
    }
    public interface IndexListener {
        void onIndex(int d);
    }
    public interface ValueListener {
        void onValue(int d);
    }
    public interface FaceListener {
        void onFace(boolean so);
    }
    public interface DealListener{
        void onDeal();
    }
    /**
     * One listener slot per event kind; calling a setter again replaces the previous listener
     * rather than adding a second one.
     */
    PositionListener positionListener;
    FaceListener faceListener;
    IndexListener indexListener;
    SelectListener selectListener;
    ValueListener valueListener;
    FlipListener flipListener;
    HighlightListener highlightListener;
    RemoveListener removeListener;
    MoveListener moveListener;
    DealListener dealListener;

    public void setMoveListener(MoveListener dt){
        moveListener=dt;
    }
    public void setHighlightListener(HighlightListener dt){
        highlightListener=dt;
    }
    public void setRemoveListener(RemoveListener dt){
        removeListener=dt;
    }
    public void setPositionListener(PositionListener dt){
        positionListener=dt;
    }
    public void setSelectListener(SelectListener dt){
        selectListener=dt;
    }
    public void setFlipListener(FlipListener dt){
        flipListener=dt;
    }
    public void setIndexListener(IndexListener dt){
        indexListener=dt;
    }
    public void setValueListener(ValueListener dt){
        valueListener=dt;
    }
    public void setFaceListener(FaceListener dt){
        faceListener=dt;
    }
    public void setDealListener(DealListener dt){
        dealListener=dt;
    }
    /**
     * Each notify call does nothing until its setter has been called, so model code may fire
     * events before any view is attached.
     */
    public void notifyMove(int d) { if (moveListener != null) moveListener.onMove(d);  }
    public void notifySelect(boolean so) { if (selectListener != null) selectListener.onSelect(so); }
    public void notifyHighlight(boolean so) { if (highlightListener != null) highlightListener.onHighlight(so); }
    public void notifyFlip() { if (flipListener != null) flipListener.onFlip(); }
    public void notifyIndex(int d) { if (indexListener != null) indexListener.onIndex(d); }
    public void notifyRemove() { if (removeListener != null) removeListener.onRemove(); }
    public void notifyPosition(int seat, int area) { if (positionListener != null) positionListener.onPosition(seat, area); }
    public void notifyValue(int d) { if (valueListener != null) valueListener.onValue(d); }
    public void notifyDeal() { if (dealListener != null) dealListener.onDeal();}
    public void notifyFace(boolean so) {  if (faceListener != null) faceListener.onFace(so); }
}
