#extension GL_OES_EGL_image_external : require
// The cropped image within viewRange (fractions of maskSize's height), the flash around it.
precision mediump float;
uniform samplerExternalOES sTexture;
uniform vec3 iResolution;
uniform float blendAlpha;
uniform vec3 lineRGB;
uniform vec3 nextRGB;
uniform vec2 viewRange;
uniform vec2 maskSize;
varying vec2 vTexCoord;

void main() {
    vec3 flash = mix(lineRGB, nextRGB, step(gl_FragCoord.y / iResolution.y, blendAlpha));
    float y = gl_FragCoord.y / maskSize.y;
    float inside = step(viewRange.x, y) * step(y, viewRange.y);
    gl_FragColor = vec4(mix(flash, texture2D(sTexture, vTexCoord).rgb, inside), 1.0);
}
