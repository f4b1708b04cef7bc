/*
 * Lays out tools in a horizontal row starting at (x, y), placing each new one 65 units right of
 * the last. When a tool is removed, its touch area is unregistered and its sprite detached, and
 * every later sprite shifts 65 units left so the row stays packed.
 */
package com.sollarix.bunker;

import java.util.LinkedList;

public class ToolGroup {
	public GameScene scene;
	public LinkedList<Tool> tools = new LinkedList<Tool>();
	public float x;
	public float y;
	
	public ToolGroup(GameScene scene, float x, float y) {
		this.scene = scene;
		this.x = x;
		this.y = y;		
	}
	
	public void add(ToolType type) {
		if (tools.size() <= 0) tools.add(new Tool(scene, x, y, type));
		else {
			float prevX = tools.getLast().sprite.getX();
			tools.add(new Tool(scene, prevX + 65, y, type));
		}
	}
	
	public void remove(Tool tool) {
		remove(tools.indexOf(tool));
	}
	
	/**
	 * Only the first tool of that type is removed; if none matches, nothing changes.
	 */
	public void remove(ToolType type) {
		for (int i = 0; i < tools.size(); i++) {
			if (tools.get(i).type == type) {
				remove(i);
				break;
			}			
		}
	}
	
	public void remove(int index) {
		Tool tool = tools.get(index);
		tool.unregister();
		scene.detachChild(tool.sprite);
		
		for (int i = index + 1; i < tools.size(); i++)
			tools.get(i).sprite.setX(tools.get(i).sprite.getX() - 65);
		
		tools.remove(index);
	}
	
	public void removeAll() {
		for (Tool tool : tools) {
			tool.unregister();
			scene.detachChild(tool.sprite);
		}
		tools.clear();
	}
}
