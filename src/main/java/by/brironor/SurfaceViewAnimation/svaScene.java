package by.brironor.SurfaceViewAnimation;

/**
 * Layers of items, drawn from layer 0 up. Items are added to the current layer. While the scene is
 * to be drawn, the drawer updates it on every tick.
 */
public class svaScene {

	private int width;
	private int height;
	private svaLayer[] layers;
	private int curLay = 0;
	private volatile boolean toDraw = false;

	public svaScene(int width, int height, int layerCount) {
		setWH(width, height);
		layers = new svaLayer[layerCount];
		for (int i = 0; i < layerCount; i++) {
			layers[i] = new svaLayer();
		}
	}

	public void setCurLay(int n) {
		curLay = n;
	}

	public void addItem(svaBasic item) {
		layers[curLay].data.add(item);
	}

	public int getLayCount() {
		return layers.length;
	}

	/**
	 * Returns null for a number that names no layer.
	 */
	public svaLayer getLayerByNum(int n) {
		return (n >= 0 && n < layers.length) ? layers[n] : null;
	}

	public void setWH(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean isToDraw() {
		return toDraw;
	}

	public void setToDraw(boolean toDraw) {
		this.toDraw = toDraw;
	}

	public void update() {
		for (svaLayer layer : layers) {
			for (svaBasic item : layer.data) {
				item.update();
			}
		}
	}
}
