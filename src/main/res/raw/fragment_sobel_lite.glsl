#extension GL_OES_EGL_image_external : require
// The brightness edges (Sobel) of an image of uWindow pixels, up to threshold.
precision mediump float;
uniform samplerExternalOES sTexture;
uniform float threshold;
uniform vec2 uWindow;
varying vec2 vTexCoord;

float luma(vec2 offset) {
    return dot(texture2D(sTexture, vTexCoord + offset / uWindow).rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    float gx = luma(vec2(1.0, -1.0)) + 2.0 * luma(vec2(1.0, 0.0)) + luma(vec2(1.0, 1.0))
        - luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(-1.0, 0.0)) - luma(vec2(-1.0, 1.0));
    float gy = luma(vec2(-1.0, 1.0)) + 2.0 * luma(vec2(0.0, 1.0)) + luma(vec2(1.0, 1.0))
        - luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(0.0, -1.0)) - luma(vec2(1.0, -1.0));
    gl_FragColor = vec4(vec3(min(length(vec2(gx, gy)), threshold)), 1.0);
}
