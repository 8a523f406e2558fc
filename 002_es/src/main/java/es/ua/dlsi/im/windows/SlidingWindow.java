package es.ua.dlsi.im.windows;

/**
 * w is the window length in ticks; NoteWindow adds it to the start pulse to get the exclusive end.
 */
public class SlidingWindow 
{
	private int w;
	private int d;

	public SlidingWindow()
	{
		w=120;//Representa en ticks.
		d=120;
	}

	public SlidingWindow(int pw, int pd)
	{
		w=pw;//Representa en ticks.
		d=pd;
	}

	public int getW(){
		return w; //Representa en ticks.	
	}
    
	public void setW(int value){
		w=value; //Representa en ticks.
	}

	public int getD(){
		return d;
	}
    
	public void setD(int value){
		d=value;
	}
}
