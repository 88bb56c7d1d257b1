/*
 * Keeps a list of card groups and compares two such lists regardless of group order or card order
 * within a group. It also reports the combined cards, their count and the sum of their ranks.
 */
package app.game;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;

public class CardGroupSet {
    public Array<Array<CardModel>> groups;

    public CardGroupSet() {
        this.groups = new Array<>();
    }

    /**
     * Equal sizes plus every card of a being found in b by equals; repeats are not counted, so
     * [x,x,y] matches [x,y,y].
     */
    static boolean sameCards(Array<CardModel> a, Array<CardModel> b) {
        if (a.size != b.size) {
            return false;
        }
        for (CardModel c : a) {
            if (!b.contains(c, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each pair of groups that match adds one, so two sets of two groups pass when the count
     * reaches 2.
     */
    public static boolean sameGroups(CardGroupSet g1, CardGroupSet g2) {
        if (g1.groups.size != g2.groups.size) {
            return false;
        }
        int match = 0;
        for (Array<CardModel> part1 : g1.groups) {
            for (Array<CardModel> part2 : g2.groups) {
                if (sameCards(part1, part2)) {
                    match++;
                }
            }
        }
        return match == g1.groups.size;
    }

    public void addGroup(Array<CardModel> group) {
        // Groups under three cards are dropped without notice.
        if (group.size < 3) {
            return;
        }
        this.groups.add(group);
    }

    public void clear() {
        this.groups.clear();
    }

    public Array<CardModel> flatten() {
        Array<CardModel> all = new Array<>();
        for (Array<CardModel> sub : this.groups) {
            all.addAll(sub);
        }
        return all;
    }

    public int countCards() {
        int total = 0;
        for (Array<CardModel> sub : this.groups) {
            for (CardModel c : sub) {
                total++;
            }
        }
        return total;
    }

    public int totalValue() {
        int total = 0;
        for (Array<CardModel> sub : this.groups) {
            for (CardModel c : sub) {
                // The value of a group is the sum of its card ranks.
                total += c.rank;
            }
        }
        return total;
    }
}
