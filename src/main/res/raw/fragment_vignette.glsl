#extension GL_OES_EGL_image_external : require
// Darkens the image from innerRadius to outerRadius (pixels) away from the centre.
precision mediump float;
uniform samplerExternalOES sTexture;
uniform vec3 iResolution;
uniform float innerRadius;
uniform float outerRadius;
varying vec2 vTexCoord;

void main() {
    vec4 colour = texture2D(sTexture, vTexCoord);
    float distanceFromCentre = length((vTexCoord - 0.5) * iResolution.xy);
    gl_FragColor = vec4(colour.rgb * (1.0 - smoothstep(innerRadius, outerRadius, distanceFromCentre)), colour.a);
}
