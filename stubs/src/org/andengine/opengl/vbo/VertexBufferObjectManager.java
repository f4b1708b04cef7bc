// Stand-in for AndEngine's VertexBufferObjectManager: only handed around by this game.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
