/*
 * Holds one emoticon: a code, its text and a position, plus an image the constructor leaves null.
 */
import java.awt.Image;

// ******************************************************
//EMOTICON
class Emoticon {
String code;
int position;
String text="";
Image image;

	Emoticon(String code,String text,int position) {
		this.code=code;
		this.text=text;
		this.position=position;
	}
}
