// The crop: the image seen from offset p over the extent q.
attribute vec4 aPosition;
attribute vec2 aTexCoord;
uniform vec2 p;
uniform vec2 q;
varying vec2 vTexCoord;

void main() {
    gl_Position = aPosition;
    vTexCoord = p + aTexCoord * q;
}
