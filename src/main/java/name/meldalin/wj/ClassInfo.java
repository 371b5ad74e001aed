/*
 * Parses a class file's binary layout in a single pass: magic number, version, constant pool,
 * class flags, this and super class, interfaces, fields, and methods, rendering names and
 * signatures as Java-style strings. Callers set the class name and, for a jar, the jar file and
 * location, then call loadClass, and read the results through the getters. A getter returns null
 * if parsing stopped before its part was reached. The constant pool is kept in a Vector indexed as
 * in the class file, and Class entries hold an Integer index to a Utf8 name, so names take two
 * lookups.
 */
package name.meldalin.wj;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *  Reads the constant pool, access flags, superclass, interfaces and
 *  constructor and method signatures from a class file.
 */
class ClassInfo {

  /**
   * Utf8 entries are Strings, numbers are boxed values, one-index entries are Integer indexes, and
   * two-index entries are "first:second" strings.
   */
  private Vector constantPool = null;
  private String jarFile   = null;
  private String jarLocation=null;
  private String entryName = null;
  private String fQClassName=null;
  private String aClass = null;
  private String superClass=null;

  private String classAccessDescriptors=null;
  private String interfaces=null;
  private String[] constructors=null;
  private String[] declaredMethods=null;

  /**
   * Position i names the flag at bit i of the access word; empty strings stand for bits that get
   * no word.
   */
  final String[] classAccessLits={"public", "", "", "", "final", "", "", "", "", "interface", "abstract"};
  final String[] fieldAccessLits={"public", "private", "protected", "static", "final", "", "volatile", "transient"};
  final String[] methodAccessLits={"public", "private", "protected", "static", "final", "synchronized", "", "", "native", "",  "abstract"};
  /**
   * Maps a descriptor's one-letter type code to its Java type name.
   */
  static Hashtable baseTypeHt=null;

  static {
    baseTypeHt=new Hashtable();
    baseTypeHt.put("B", "byte");
    baseTypeHt.put("C", "char");
    baseTypeHt.put("D", "double");
    baseTypeHt.put("F", "float");
    baseTypeHt.put("I", "int");
    baseTypeHt.put("J", "long");
    baseTypeHt.put("S", "short");
    baseTypeHt.put("Z", "boolean");
    baseTypeHt.put("L", "class");
    baseTypeHt.put("V", "void" );
  }

  public ClassInfo() {
  }

  protected void setJarFile(String jar) {
    jarFile = jar;
  }

  protected void setJarLocation(String loc) {
    jarLocation=loc;
  }

  protected void setEntryName(String entryName) {
    this.entryName = entryName;
  }

  protected void setClassName(String clazz) {
    aClass = clazz;
  }

  /**
   * Without a jar file, the class is read from classPath, a separator and aClass on disk.
   * Otherwise the zip at jarLocation/jarFile is opened and the entry classPath+aClass is looked
   * up, so classPath must end with '/' as FileName.getDir does. IOExceptions leave the fields
   * unset. Synchronized so two loads on one instance do not interleave their field writes.
   */
  protected synchronized void loadClass(String classPath,String className) {
    ZipFile zip = null;
    ZipEntry zipEntry=null;
    InputStream is = null;
    try {
      if (this.jarFile==null) {
        is = new FileInputStream(classPath+File.separator+aClass);
      }
      else {
        zip = new ZipFile(jarLocation+File.separator+this.jarFile);
        zipEntry=zip.getEntry(classPath+aClass);
        is = zip.getInputStream(zipEntry);
      }
      getClassInfoFromInputStream(is);
    }
    catch (IOException e) {
    }
    finally {
      try { if (is != null) is.close(); } catch (IOException ioe) { }
      try { if (zip != null) zip.close(); } catch (IOException ioe) { }
    }

  }

  /**
   * Returns the fully-qualified name on success, a message for a bad magic number, early end of
   * file or an unknown tag, and null after an IOException.
   */
  private String getClassInfoFromInputStream(InputStream is) {
    int tag;

    int  cpsize;
    int  firstIndex;
    int  secondIndex;
    long longValue;
    double doubleValue;
    int cpread=1;
    ByteArrayOutputStream bos =null;
    DataInputStream classStream = null;

    try {
      bos = new ByteArrayOutputStream();
      classStream = new DataInputStream(is);

      if (classStream.readInt()!=0xcafebabe)
        return "Not a Java Class File (Magic Number is not CAFE BABE)";

      // Read only to move the stream past the version fields.
      int minor=classStream.readShort();
      int major=classStream.readShort();
      // The stored count is one more than the number of entries, so valid indexes run from 1 to
      // cpsize-1 and cpread starts at 1.
      cpsize= classStream.readUnsignedShort();

      constantPool=new Vector();
      // A placeholder at index 0 keeps Vector positions equal to pool indexes.
      constantPool.add("ConstantPool:");

      while (cpread<cpsize) {
        bos.reset();
        tag=classStream.read();
        if (tag==-1)
          return "Class file is corrupt (EOF prematurely reached)";
        switch (tag) {
          case 1: int utf8Length;
                int nextc;
                // Bytes are buffered raw and turned into a String with the platform default
                // charset; a short read stops early.
                utf8Length = classStream.readUnsignedShort();
                while (utf8Length-- > 0) {
                  if ((nextc=classStream.read())==-1) {
                    break;
                  }
                  bos.write(nextc);
                }
                constantPool.add(bos.toString());
               break;
          case 3: constantPool.add(new Integer(classStream.readInt()));
                break;
          case 4: constantPool.add(new Float(classStream.readFloat()));
                break;
          // Long and Double take two pool slots, so the value is added twice and cpread advances
          // an extra step. For example, a Long at index 5 makes the next entry index 7, and the
          // Vector stays aligned.
          case 5: longValue=classStream.readLong();
              constantPool.add(new Long(longValue));
                constantPool.add(new Long(longValue));
          cpread++;
                break;
          case 6: doubleValue=classStream.readDouble();
              constantPool.add(new Double(doubleValue));
                constantPool.add(new Double(doubleValue));
          cpread++;
          break;
          // MethodHandle (its reference kind byte skipped), MethodType, Module and Package hold one
          // index, kept like a Class's.
          case 15: classStream.read();
          case 16:
          case 19:
          case 20:
          case 7:
          case 8: constantPool.add(new Integer(classStream.readUnsignedShort()));
              break;
          // Dynamic and InvokeDynamic hold two indexes too.
          case 17:
          case 18:
          case 9:
          case 10:
          case 11:
          case 12: firstIndex=classStream.readUnsignedShort();
                   secondIndex=classStream.readUnsignedShort();
           constantPool.add(new StringBuffer("").append(firstIndex).append(":").append(secondIndex).toString());
         break;
          // Tags 1, 3 to 12 and 15 to 20 are read, and any other tag stops parsing here.
          default: return "Bad Tag in Class file = "+tag;
        }
        cpread++;
      }//while ends

      //--------------------------
      classAccessDescriptors=getAccessDescriptors(classStream.readShort(),classAccessLits);

      //get the class and its superclass indexes to the constant pool
      String fq;
      int thisClassIndex=classStream.readUnsignedShort();  //This Class's index in constant pool
      int superClassIndex=classStream.readUnsignedShort(); //superClass's index in constant pool
      if (superClassIndex>0) {//For java.lang.Object, super=0
        // The Class entry holds the index of its Utf8 name, which is in internal form;
        // "java/util/List" becomes "java.util.List".
        int nameIndex=((Integer)constantPool.get(superClassIndex)).intValue();
        superClass=(String)constantPool.get(nameIndex);
        superClass=superClass.replace('/','.');
      }
      else {
        superClass="";
      }
      int nameIndex=((Integer)constantPool.get(thisClassIndex)).intValue();
      fq=(String)constantPool.get(nameIndex);
      fq=fq.replace('/','.');
      fQClassName=fq;

      int interfaceCount=classStream.readShort();
      setInterfaces(interfaceCount,classStream);

      int fieldCount=classStream.readShort();
      setFields(fieldCount,classStream);//skip the access, name, signature and attributes of the fields

      int methodCount=classStream.readShort();
      setMethods(methodCount,classStream);//get the access, name, index, signature and attributes of the methods

      // Closing the DataInputStream also closes the stream it wraps.
      classStream.close();
      return fq;
    }

    catch (IOException e) {
      if (is!=null) {
        try { is.close(); } catch (IOException ioe) { }
      }
    }
    return null;
  }

  /**
   * Each set bit adds the word at its position. For example, 0x0009 sets bits 0 and 3, giving
   * "public static" with methodAccessLits.
   */
  private String getAccessDescriptors(int access, String[] accessLits) {
    String descriptors="";
    for(int i=0; i<accessLits.length; i++)
      if ( (access&(1<<i))!=0 )
        descriptors=descriptors+accessLits[i]+" ";
    return descriptors.trim();
  }

  /**
   * Names are joined with ", " and the result is an empty string when there are none.
   */
  protected void setInterfaces(int interfaceCount, DataInputStream classStream) throws IOException {
    interfaces="";
    for (int i=0;i<interfaceCount;i++) {
      int nameIndex=((Integer)constantPool.get(classStream.readUnsignedShort())).intValue();
      interfaces=interfaces+((i>0)?", ":"")+((String)constantPool.get(nameIndex)).replace('/','.');
    }
  }

  /**
   * Fields are only read to move the stream on to the method table.
   */
  protected void setFields(int fieldCount, DataInputStream classStream) throws IOException {
    int access;
    int nameIndex;
    int signatureIndex;

    for (int i=0;i<fieldCount;i++) {
      access=classStream.readShort();
      nameIndex       =   classStream.readShort();
      signatureIndex  =   classStream.readShort();
      setAttributes(classStream.readShort(), classStream);
    }
  }

  /**
   * Each attribute is a two-byte name index and a four-byte length followed by that many bytes,
   * which are skipped.
   */
  protected void setAttributes(int attCount, DataInputStream classStream) throws IOException {
    for (int i=0;i<attCount;i++) {
      int nameIndex=classStream.readShort();
      int len=classStream.readInt();
      classStream.skip(len);
    }
  }

  /**
   * Must run after fQClassName is set, since constructors take the class name as theirs. Method
   * names whose first character is above 127, <clinit>, and access$ methods that are not public
   * are left out of both lists. For example, flags 0x0009, name main and descriptor
   * ([Ljava/lang/String;)V give "public static void main(java.lang.String[])".
   */
  protected void setMethods(int methodCount, DataInputStream classStream) throws IOException {
    Vector ctrs=new Vector();
    Vector methods=new Vector();
    for (int i=0;i<methodCount;i++) {
      String signature = "";
      boolean listed   = true;
      boolean isCtr    = false;

      int access       = classStream.readShort();
      String accessDescriptors = getAccessDescriptors(access, methodAccessLits);
      int nameIndex    = classStream.readUnsignedShort();
      String methodName= (String)constantPool.get(nameIndex);
      if ( methodName.charAt(0)>127 )
        listed=false;
      if (methodName.equals("<init>")) {
        methodName=fQClassName;
        isCtr=true;
      }

      if (methodName.startsWith("access$")) {
        if (accessDescriptors.startsWith("public")==false)
          listed=false;
      }
      else {
        if (methodName.equals("<clinit>"))
        listed=false;
      }

      int signatureIndex=classStream.readUnsignedShort();
      String methodDesc=(String)constantPool.get(signatureIndex);
      String methodReturnType=getMethodReturnType(methodDesc);
      signature=accessDescriptors+" "+methodReturnType+" "+methodName;
      String methodParams=getMethodParameters(methodDesc);
      signature=signature+methodParams;

      if (listed) {
        if (isCtr)
          ctrs.add(signature.trim());
        else
          methods.add(signature.trim());
      }
      // The method's attributes, code included, are skipped.
      setAttributes(classStream.readShort(), classStream);
    }
    constructors=(String[])ctrs.toArray(new String[0]);
    declaredMethods=(String[])methods.toArray(new String[0]);
  }

  /**
   * Takes the text after ')', counts leading '[' as array depth, and reads one type letter or an
   * object name up to ';'. For example, "(I)[[Ljava/lang/String;" gives "java.lang.String[][]".
   */
  private String getMethodReturnType(String methodDesc) {
    String returnType;
    int closeParenIndex =  methodDesc.indexOf(')');
    returnType          =  methodDesc.substring(closeParenIndex+1,methodDesc.length());

    int cnt=0;
    while (returnType.charAt(cnt)== '[')
      cnt++;

    String typeName =  returnType.substring(cnt, cnt+1);
    if (typeName.equals("L"))
      typeName=returnType.substring(cnt+1,returnType.indexOf(';')).replace('/','.');
    else
      typeName=(String)baseTypeHt.get(typeName);

    while (cnt--> 0)
      typeName=typeName+"[]";
    return typeName;
  }

  /**
   * Drops the leading '(' and walks j through one parameter per pass until ')'. For example,
   * "(I[JLjava/util/Map;)V" gives "(int,long[],java.util.Map)" with no spaces after commas.
   */
  private String getMethodParameters(String methodDesc) {
    int cnt;
    StringBuffer params=new StringBuffer("(");
    methodDesc =  methodDesc.substring(1,methodDesc.length());
    for (int i=0,j=0;(methodDesc.charAt(j)!=')');i++) {
      if (i>0) params.append(',');
      cnt=0;
      while (methodDesc.charAt(j)== '[') { j++; cnt++; }

      String typeName=methodDesc.substring(j, j+1); j++;
      if (typeName.equals("L")) {
        int k=methodDesc.indexOf(';',j);
        typeName=methodDesc.substring(j,k).replace('/','.');
        j=k+1;
      }
      else {
        typeName=(String)baseTypeHt.get(typeName);
      }
      params.append(typeName);
      while (cnt--> 0)
        params.append('[').append(']');
    }
    params.append(')');
    return params.toString();
  }

  protected String getFQClassName() {
    return fQClassName;
  }

  protected String getSuperClass() {
    return superClass;
  }

  protected String getClassAccessDescriptors() {
    return classAccessDescriptors;
  }

  protected String getInterfaces() {
    return interfaces;
  }

  protected String[] getConstructors() {
    return constructors;
  }

  protected String[] getDeclaredMethods() {
    return declaredMethods;
  }

}
