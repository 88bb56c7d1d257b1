/*
 * Saves cards to preferences and reads them back as a string in which each card is written as
 * ",rank|typeOrdinal". Parsing looks each entry up in the shared deck, so callers get the deck's
 * own card objects.
 */
package app.game2;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.CardModel.CardType;
import gameLogic.model.Deck;

import ui.Prefs;

public class CardUtil {

	/** Return null for card cannot be found */
	public static CardModel cardFromValues(String rank, String type){
		// Builds a probe card from the parsed rank and type ordinal, then scans the deck for the
		// card that compares equal to it.
		CardModel source = new CardModel(Integer.parseInt(rank), CardType.values()[Integer.parseInt(type)]);
		for(CardModel target : Deck.instance.cards){
			if(CardModel.compareCards(target, source) == 0){
				return target;
			}
		}
		return null;
	}
	
	/** The last card of a saved list, or null for an empty one */
	public static CardModel applyCardList(String cardList){
		CardModel last = null;
		// A single saved card is at least four characters, such as ",5|2", so a length of two or
		// less is treated as an empty list.
		if(cardList.length() <= 2) return last;
		
		// Parse values
		String[] cardParts = cardList.substring(1, cardList.length()).split(",");
		for(int i = 0; i < cardParts.length; i++){
			String[] args = cardParts[i].split("\\|");
			
			// Every entry is looked up, but each result replaces the previous one, so only the
			// last card is returned.
			last = CardUtil.cardFromValues(args[0], args[1]); 
		}
		return last;
	}

	/** Turn a string data back to cards */
	public static void parseCardList(String cardList, Array<CardModel> target){

		if(cardList.length() <= 2) return;
		
		// Parse values
		String[] cardParts = cardList.substring(1, cardList.length()).split(",");
		for(int i = 0; i < cardParts.length; i++){
			String[] args = cardParts[i].split("\\|");
			// An entry that matches no deck card adds null to the target.
			target.add(CardUtil.cardFromValues(args[0], args[1]));
		}
	}
	
	public static void saveCard(CardModel card, String key){
		if(card == null) return;
		// A one-card list gives the same format as saveCards, so the saved value can be read back
		// by either parser.
		Array<CardModel> list = new Array<CardModel>();
		list.add(card);
		
		String result = "";
		for(int i = 0; i < list.size; i++){
			result += "," + list.get(i).rank + "|" + list.get(i).type.ordinal();
		}
		Prefs.putString(key, result);
	}
	
	public static void saveCards(Array<CardModel> list, String key){
		String result = "";
		for(int i = 0; i < list.size; i++){
			result += "," + list.get(i).rank + "|" + list.get(i).type.ordinal();
		}
		Prefs.putString(key, result);
	}

	public static String formatMoney(long number) {
		return "$" + number;
	}
	
}
