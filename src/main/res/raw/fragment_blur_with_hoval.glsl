#extension GL_OES_EGL_image_external : require
// The image blurred (7x7 kernel) outside the oval and by innerHovalBlurFactor inside it, within
// its rounded bounds; maskColor outside them.
precision mediump float;
uniform samplerExternalOES sTexture;
uniform float kernel[49];
uniform float blurXOffset;
uniform float blurYOffset;
uniform float innerHovalBlurFactor;
uniform vec2 hovalSize;
uniform vec2 hovalOffset;
uniform float hovalRelativeWidth;
uniform float animationDuration;
uniform float imageTop;
uniform float imageBottom;
uniform float imageLeft;
uniform float imageRight;
uniform float cornerRadius;
uniform vec4 maskColor;
varying vec2 vTexCoord;

void main() {
    // The oval is centred; hovalOffset is its corner, hovalSize its size in pixels.
    vec2 view = hovalSize / (1.0 - 2.0 * hovalOffset);
    vec4 blurred = vec4(0.0);
    for (int x = -3; x <= 3; x++) {
        for (int y = -3; y <= 3; y++) {
            vec2 shift = vec2(float(x) * blurXOffset, float(y) * blurYOffset) / view;
            blurred += kernel[(x + 3) * 7 + y + 3] * texture2D(sTexture, vTexCoord + shift);
        }
    }
    float inOval = step(length((vTexCoord - 0.5) / (0.5 - hovalOffset)), 1.0);
    vec4 colour = mix(texture2D(sTexture, vTexCoord), blurred, mix(1.0, innerHovalBlurFactor, inOval));
    vec2 low = vec2(min(imageLeft, imageRight), imageBottom);
    vec2 high = vec2(max(imageLeft, imageRight), imageTop);
    vec2 corner = abs(vTexCoord - (low + high) / 2.0) - (high - low) / 2.0 + cornerRadius;
    float outside = length(max(corner, 0.0)) + min(max(corner.x, corner.y), 0.0) - cornerRadius;
    gl_FragColor = mix(colour, maskColor, step(0.0, outside));
}
