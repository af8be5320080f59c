#extension GL_OES_EGL_image_external : require
// The image inside its bounds with rounded corners; maskColor outside.
precision mediump float;
uniform samplerExternalOES sTexture;
uniform float imageTop;
uniform float imageBottom;
uniform float imageLeft;
uniform float imageRight;
uniform float cornerRadius;
uniform vec4 maskColor;
varying vec2 vTexCoord;

void main() {
    vec2 low = vec2(min(imageLeft, imageRight), imageBottom);
    vec2 high = vec2(max(imageLeft, imageRight), imageTop);
    vec2 corner = abs(vTexCoord - (low + high) / 2.0) - (high - low) / 2.0 + cornerRadius;
    float outside = length(max(corner, 0.0)) + min(max(corner.x, corner.y), 0.0) - cornerRadius;
    gl_FragColor = mix(texture2D(sTexture, vTexCoord), maskColor, step(0.0, outside));
}
