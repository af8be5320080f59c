#extension GL_OES_EGL_image_external : require
// Each pixel's colour normalised by its brightness (its chromaticity).
precision mediump float;
uniform samplerExternalOES sTexture;
varying vec2 vTexCoord;

void main() {
    vec4 colour = texture2D(sTexture, vTexCoord);
    gl_FragColor = vec4(colour.rgb / max(colour.r + colour.g + colour.b, 0.0001), colour.a);
}
